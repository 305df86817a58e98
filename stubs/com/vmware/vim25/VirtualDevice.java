// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class VirtualDevice {
	private int key;
	private Description deviceInfo;
	private VirtualDeviceConnectInfo connectable;
	private Integer unitNumber;

	public int getKey() {
		return key;
	}

	public Description getDeviceInfo() {
		return deviceInfo;
	}

	public VirtualDeviceConnectInfo getConnectable() {
		return connectable;
	}

	public Integer getUnitNumber() {
		return unitNumber;
	}
}
