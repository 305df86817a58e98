// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a wrapper of a list the API returns; its getter gives the live list.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfHostAuthenticationStoreInfo {
	private List<HostAuthenticationStoreInfo> hostAuthenticationStoreInfo;

	public List<HostAuthenticationStoreInfo> getHostAuthenticationStoreInfo() {
		if (hostAuthenticationStoreInfo == null) {
			hostAuthenticationStoreInfo = new ArrayList<HostAuthenticationStoreInfo>();
		}
		return hostAuthenticationStoreInfo;
	}
}
