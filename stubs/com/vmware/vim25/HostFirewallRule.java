// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostFirewallRule {
	private int port;
	private Integer endPort;
	private HostFirewallRuleDirection direction;
	private String protocol;

	public int getPort() {
		return port;
	}

	public Integer getEndPort() {
		return endPort;
	}

	public HostFirewallRuleDirection getDirection() {
		return direction;
	}

	public String getProtocol() {
		return protocol;
	}
}
