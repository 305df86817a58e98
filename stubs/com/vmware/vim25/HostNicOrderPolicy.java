// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostNicOrderPolicy {
	private List<String> activeNic;
	private List<String> standbyNic;

	public List<String> getActiveNic() {
		if (activeNic == null) {
			activeNic = new ArrayList<String>();
		}
		return activeNic;
	}

	public List<String> getStandbyNic() {
		if (standbyNic == null) {
			standbyNic = new ArrayList<String>();
		}
		return standbyNic;
	}
}
