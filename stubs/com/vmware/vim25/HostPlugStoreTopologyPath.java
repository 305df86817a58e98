// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostPlugStoreTopologyPath {
	private String name;
	private Integer channelNumber;
	private Integer targetNumber;
	private Integer lunNumber;
	private String adapter;
	private String target;

	public String getName() {
		return name;
	}

	public Integer getChannelNumber() {
		return channelNumber;
	}

	public Integer getTargetNumber() {
		return targetNumber;
	}

	public Integer getLunNumber() {
		return lunNumber;
	}

	public String getAdapter() {
		return adapter;
	}

	public String getTarget() {
		return target;
	}
}
