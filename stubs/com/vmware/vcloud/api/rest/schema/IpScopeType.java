// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class IpScopeType {
	private String dns1;
	private String dns2;
	private IpRangesType ipRanges;

	public String getDns1() {
		return dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public IpRangesType getIpRanges() {
		return ipRanges;
	}
}
