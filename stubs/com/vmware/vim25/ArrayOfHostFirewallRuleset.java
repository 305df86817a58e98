// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a wrapper of a list the API returns; its getter gives the live list.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfHostFirewallRuleset {
	private List<HostFirewallRuleset> hostFirewallRuleset;

	public List<HostFirewallRuleset> getHostFirewallRuleset() {
		if (hostFirewallRuleset == null) {
			hostFirewallRuleset = new ArrayList<HostFirewallRuleset>();
		}
		return hostFirewallRuleset;
	}
}
