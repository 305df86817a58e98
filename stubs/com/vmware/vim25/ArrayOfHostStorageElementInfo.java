// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a wrapper of a list the API returns; its getter gives the live list.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfHostStorageElementInfo {
	private List<HostStorageElementInfo> hostStorageElementInfo;

	public List<HostStorageElementInfo> getHostStorageElementInfo() {
		if (hostStorageElementInfo == null) {
			hostStorageElementInfo = new ArrayList<HostStorageElementInfo>();
		}
		return hostStorageElementInfo;
	}
}
