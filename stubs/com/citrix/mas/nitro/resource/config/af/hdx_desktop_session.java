// Stand-in for the Citrix NetScaler MAS / Insight NITRO API (com.citrix.mas.nitro.resource.config.af): not served by any registry; the hdx_desktop_session resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.mas.nitro.resource.config.af;

import java.net.ConnectException;
import com.citrix.mas.nitro.service.nitro_service;
import com.citrix.mas.nitro.service.options;

public class hdx_desktop_session {

	private String id = null;
	private String vdi_image_name = null;
	private Double bandwidth = null;
	private Double client_latency = null;
	private Double server_latency = null;
	private Double client_side_ns_delay = null;
	private Double server_side_ns_delay = null;
	private Double host_delay = null;
	private Double ica_rtt = null;
	private Double client_srtt = null;
	private Double server_srtt = null;
	private Double clientside_0_win = null;
	private Double serverside_0_win = null;
	private Double clientside_rto = null;
	private Double serverside_rto = null;
	private Double session_duration = null;
	private String server_ip_address = null;
	private String client_ip_address = null;
	private String ica_device_ip_address = null;
	private Double clientside_packet_retransmits = null;
	private Double serverside_packet_retransmits = null;
	private Double clientside_cb = null;
	private Double serverside_cb = null;
	private Double l7_clientside_latency = null;
	private Double l7_serverside_latency = null;
	private String client_type = null;
	private String client_version = null;
	private String state = null;
	private Double euem = null;
	private Double is_msi = null;
	private Double sr_reconnect_count = null;
	private Double acr_count = null;
	private String user_type = null;
	private String country = null;
	private String region = null;
	private String city = null;
	private Double latitude = null;
	private Double longitude = null;
	private Double total_bytes = null;

	public static hdx_desktop_session[] get_with_options(nitro_service service, options option) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_id() {
		return id;
	}

	public String get_vdi_image_name() {
		return vdi_image_name;
	}

	public Double get_bandwidth() {
		return bandwidth;
	}

	public Double get_client_latency() {
		return client_latency;
	}

	public Double get_server_latency() {
		return server_latency;
	}

	public Double get_client_side_ns_delay() {
		return client_side_ns_delay;
	}

	public Double get_server_side_ns_delay() {
		return server_side_ns_delay;
	}

	public Double get_host_delay() {
		return host_delay;
	}

	public Double get_ica_rtt() {
		return ica_rtt;
	}

	public Double get_client_srtt() {
		return client_srtt;
	}

	public Double get_server_srtt() {
		return server_srtt;
	}

	public Double get_clientside_0_win() {
		return clientside_0_win;
	}

	public Double get_serverside_0_win() {
		return serverside_0_win;
	}

	public Double get_clientside_rto() {
		return clientside_rto;
	}

	public Double get_serverside_rto() {
		return serverside_rto;
	}

	public Double get_session_duration() {
		return session_duration;
	}

	public String get_server_ip_address() {
		return server_ip_address;
	}

	public String get_client_ip_address() {
		return client_ip_address;
	}

	public String get_ica_device_ip_address() {
		return ica_device_ip_address;
	}

	public Double get_clientside_packet_retransmits() {
		return clientside_packet_retransmits;
	}

	public Double get_serverside_packet_retransmits() {
		return serverside_packet_retransmits;
	}

	public Double get_clientside_cb() {
		return clientside_cb;
	}

	public Double get_serverside_cb() {
		return serverside_cb;
	}

	public Double get_l7_clientside_latency() {
		return l7_clientside_latency;
	}

	public Double get_l7_serverside_latency() {
		return l7_serverside_latency;
	}

	public String get_client_type() {
		return client_type;
	}

	public String get_client_version() {
		return client_version;
	}

	public String get_state() {
		return state;
	}

	public Double get_euem() {
		return euem;
	}

	public Double get_is_msi() {
		return is_msi;
	}

	public Double get_sr_reconnect_count() {
		return sr_reconnect_count;
	}

	public Double get_acr_count() {
		return acr_count;
	}

	public String get_user_type() {
		return user_type;
	}

	public String get_country() {
		return country;
	}

	public String get_region() {
		return region;
	}

	public String get_city() {
		return city;
	}

	public Double get_latitude() {
		return latitude;
	}

	public Double get_longitude() {
		return longitude;
	}

	public Double get_total_bytes() {
		return total_bytes;
	}
}
