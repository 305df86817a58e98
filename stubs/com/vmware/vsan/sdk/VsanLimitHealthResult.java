// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanLimitHealthResult {
	private String hostname;
	private String componentLimitHealth;
	private int freeComponents;
	private int maxComponents;

	public String getHostname() {
		return hostname;
	}

	public String getComponentLimitHealth() {
		return componentLimitHealth;
	}

	public int getFreeComponents() {
		return freeComponents;
	}

	public int getMaxComponents() {
		return maxComponents;
	}
}
