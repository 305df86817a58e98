// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostService {
	private String key;
	private String label;
	private boolean running;

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public boolean isRunning() {
		return running;
	}
}
