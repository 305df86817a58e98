// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostSystemResourceInfo {
	private String key;
	private ResourceConfigSpec config;
	private List<HostSystemResourceInfo> child;

	public String getKey() {
		return key;
	}

	public ResourceConfigSpec getConfig() {
		return config;
	}

	public List<HostSystemResourceInfo> getChild() {
		if (child == null) {
			child = new ArrayList<HostSystemResourceInfo>();
		}
		return child;
	}
}
