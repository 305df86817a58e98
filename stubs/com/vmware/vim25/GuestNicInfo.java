// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class GuestNicInfo {
	private String network;
	private List<String> ipAddress;
	private String macAddress;
	private boolean connected;
	private int deviceConfigId;
	private NetIpConfigInfo ipConfig;

	public String getNetwork() {
		return network;
	}

	public List<String> getIpAddress() {
		if (ipAddress == null) {
			ipAddress = new ArrayList<String>();
		}
		return ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public boolean isConnected() {
		return connected;
	}

	public int getDeviceConfigId() {
		return deviceConfigId;
	}

	public NetIpConfigInfo getIpConfig() {
		return ipConfig;
	}
}
