// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostCpuPackage {
	private List<Short> threadId;

	public List<Short> getThreadId() {
		if (threadId == null) {
			threadId = new ArrayList<Short>();
		}
		return threadId;
	}
}
