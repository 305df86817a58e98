// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a wrapper of a list the API returns; its getter gives the live list.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfHostMultipathInfoLogicalUnit {
	private List<HostMultipathInfoLogicalUnit> hostMultipathInfoLogicalUnit;

	public List<HostMultipathInfoLogicalUnit> getHostMultipathInfoLogicalUnit() {
		if (hostMultipathInfoLogicalUnit == null) {
			hostMultipathInfoLogicalUnit = new ArrayList<HostMultipathInfoLogicalUnit>();
		}
		return hostMultipathInfoLogicalUnit;
	}
}
