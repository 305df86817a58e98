// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class GuestInfo {
	private VirtualMachineToolsStatus toolsStatus;
	private String toolsVersion;
	private String toolsRunningStatus;
	private String guestId;
	private String guestFullName;
	private String hostName;
	private String ipAddress;
	private List<GuestNicInfo> net;
	private List<GuestDiskInfo> disk;

	public VirtualMachineToolsStatus getToolsStatus() {
		return toolsStatus;
	}

	public String getToolsVersion() {
		return toolsVersion;
	}

	public String getToolsRunningStatus() {
		return toolsRunningStatus;
	}

	public String getGuestId() {
		return guestId;
	}

	public String getGuestFullName() {
		return guestFullName;
	}

	public String getHostName() {
		return hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public List<GuestNicInfo> getNet() {
		if (net == null) {
			net = new ArrayList<GuestNicInfo>();
		}
		return net;
	}

	public List<GuestDiskInfo> getDisk() {
		if (disk == null) {
			disk = new ArrayList<GuestDiskInfo>();
		}
		return disk;
	}
}
