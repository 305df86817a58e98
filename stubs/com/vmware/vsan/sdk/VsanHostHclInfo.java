// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanHostHclInfo {
	private String hostname;
	private String releaseName;
	private List<VsanHclControllerInfo> controllers;

	public String getHostname() {
		return hostname;
	}

	public String getReleaseName() {
		return releaseName;
	}

	public List<VsanHclControllerInfo> getControllers() {
		if (controllers == null) {
			controllers = new ArrayList<VsanHclControllerInfo>();
		}
		return controllers;
	}
}
