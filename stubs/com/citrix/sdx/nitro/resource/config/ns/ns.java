// Stand-in for the Citrix NetScaler SDX NITRO API (com.citrix.sdx.nitro.resource.config.ns): not served by any registry; the ns resource; reading it needs the appliance, which is not rebuilt, so get fails with ConnectException as when it can't be reached.
package com.citrix.sdx.nitro.resource.config.ns;

import java.net.ConnectException;
import com.citrix.sdx.nitro.service.nitro_service;

public class ns {

	private String name = null;
	private String vm_state = null;
	private String instance_state = null;
	private Double ns_cpu_usage = null;
	private Double ns_memory_usage = null;
	private Double ns_rx = null;
	private Double ns_tx = null;
	private Double http_req = null;
	private Double vm_memory_total = null;
	private Double throughput = null;
	private String ha_master_state = null;
	private String ha_sync = null;
	private Boolean l2_enabled = null;
	private Double pps = null;
	private Integer number_of_ssl_cores_up = null;
	private Integer number_of_ssl_cores = null;
	private String upsince = null;
	private String ns_ip_address = null;
	private String netmask = null;
	private String gateway = null;
	private String backplane = null;
	private String clip = null;
	private Integer clusterid = null;
	private String ha_ip_address = null;
	private Integer nodeid = null;
	private String hostname = null;
	private String description = null;
	private String status = null;
	private String version = null;
	private String ssl_virtual_functions = null;
	private String assigned_cpu_socket = null;
	private String disk_allocation = null;
	private String[] nsvlan_interfaces = null;

	public static ns[] get(nitro_service service) throws Exception {
		throw new ConnectException("Connection refused: cannot reach " + service);
	}

	public String get_name() {
		return name;
	}

	public String get_vm_state() {
		return vm_state;
	}

	public String get_instance_state() {
		return instance_state;
	}

	public Double get_ns_cpu_usage() {
		return ns_cpu_usage;
	}

	public Double get_ns_memory_usage() {
		return ns_memory_usage;
	}

	public Double get_ns_rx() {
		return ns_rx;
	}

	public Double get_ns_tx() {
		return ns_tx;
	}

	public Double get_http_req() {
		return http_req;
	}

	public Double get_vm_memory_total() {
		return vm_memory_total;
	}

	public Double get_throughput() {
		return throughput;
	}

	public String get_ha_master_state() {
		return ha_master_state;
	}

	public String get_ha_sync() {
		return ha_sync;
	}

	public Boolean get_l2_enabled() {
		return l2_enabled;
	}

	public Double get_pps() {
		return pps;
	}

	public Integer get_number_of_ssl_cores_up() {
		return number_of_ssl_cores_up;
	}

	public Integer get_number_of_ssl_cores() {
		return number_of_ssl_cores;
	}

	public String get_upsince() {
		return upsince;
	}

	public String get_ns_ip_address() {
		return ns_ip_address;
	}

	public String get_netmask() {
		return netmask;
	}

	public String get_gateway() {
		return gateway;
	}

	public String get_backplane() {
		return backplane;
	}

	public String get_clip() {
		return clip;
	}

	public Integer get_clusterid() {
		return clusterid;
	}

	public String get_ha_ip_address() {
		return ha_ip_address;
	}

	public Integer get_nodeid() {
		return nodeid;
	}

	public String get_hostname() {
		return hostname;
	}

	public String get_description() {
		return description;
	}

	public String get_status() {
		return status;
	}

	public String get_version() {
		return version;
	}

	public String get_ssl_virtual_functions() {
		return ssl_virtual_functions;
	}

	public String get_assigned_cpu_socket() {
		return assigned_cpu_socket;
	}

	public String get_disk_allocation() {
		return disk_allocation;
	}

	public String[] get_nsvlan_interfaces() {
		return nsvlan_interfaces;
	}
}
