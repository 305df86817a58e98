// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostProxySwitch {
	private String dvsUuid;
	private String dvsName;
	private List<String> pnic;

	public String getDvsUuid() {
		return dvsUuid;
	}

	public String getDvsName() {
		return dvsName;
	}

	public List<String> getPnic() {
		if (pnic == null) {
			pnic = new ArrayList<String>();
		}
		return pnic;
	}
}
