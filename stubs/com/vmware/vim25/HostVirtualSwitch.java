// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostVirtualSwitch {
	private String name;
	private List<String> portgroup;
	private List<String> pnic;
	private HostVirtualSwitchSpec spec;

	public String getName() {
		return name;
	}

	public List<String> getPortgroup() {
		if (portgroup == null) {
			portgroup = new ArrayList<String>();
		}
		return portgroup;
	}

	public List<String> getPnic() {
		if (pnic == null) {
			pnic = new ArrayList<String>();
		}
		return pnic;
	}

	public HostVirtualSwitchSpec getSpec() {
		return spec;
	}
}
