// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the direction of a firewall rule (values come only from a vSphere host).
package com.vmware.vim25;

public enum HostFirewallRuleDirection {
}
