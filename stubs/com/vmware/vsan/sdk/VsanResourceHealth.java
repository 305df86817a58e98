// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanResourceHealth {
	private String resource;
	private String health;

	public String getResource() {
		return resource;
	}

	public String getHealth() {
		return health;
	}
}
