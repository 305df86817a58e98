// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class VirtualMachineAffinityInfo {
	private List<Integer> affinitySet;

	public List<Integer> getAffinitySet() {
		if (affinitySet == null) {
			affinitySet = new ArrayList<Integer>();
		}
		return affinitySet;
	}
}
