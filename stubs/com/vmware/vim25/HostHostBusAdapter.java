// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostHostBusAdapter {
	private String device;
	private int bus;
	private String status;
	private String model;
	private String driver;
	private String pci;

	public String getDevice() {
		return device;
	}

	public int getBus() {
		return bus;
	}

	public String getStatus() {
		return status;
	}

	public String getModel() {
		return model;
	}

	public String getDriver() {
		return driver;
	}

	public String getPci() {
		return pci;
	}
}
