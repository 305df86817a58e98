// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostFirewallRuleset {
	private String label;
	private String service;
	private boolean enabled;
	private List<HostFirewallRule> rule;

	public String getLabel() {
		return label;
	}

	public String getService() {
		return service;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<HostFirewallRule> getRule() {
		if (rule == null) {
			rule = new ArrayList<HostFirewallRule>();
		}
		return rule;
	}
}
