// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class PhysicalNicLinkInfo {
	private int speedMb;
	private boolean duplex;

	public int getSpeedMb() {
		return speedMb;
	}

	public boolean isDuplex() {
		return duplex;
	}
}
